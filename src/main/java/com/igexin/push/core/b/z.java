/*
 * Task whose a() writes encrypted f.r under tag 1 and h.b of f.s under tag 20, then calls c.a().
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class z extends com.igexin.push.b.d {
    final h a;

    z(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        // getBytes() with no argument encodes using the platform default charset.
        h.a(h.a(), this.d, 1, EncryptUtils.getBytesEncrypted(String.valueOf(com.igexin.push.core.f.r).getBytes()));
        h.a(h.a(), this.d, 20, h.b(this.a, com.igexin.push.core.f.s));
        com.igexin.push.util.c.a();
    }
}
