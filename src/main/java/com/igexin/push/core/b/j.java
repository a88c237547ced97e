/*
 * Task whose a() passes f.L, as text, to h's static a under tag 11.
 */
package com.igexin.push.core.b;

class j extends com.igexin.push.b.d {
    final h a;

    j(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 11, String.valueOf(com.igexin.push.core.f.L));
    }
}
