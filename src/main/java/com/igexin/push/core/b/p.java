/*
 * Task whose a() passes h.b of the owner and its stored string to h's static a under tag 31.
 */
package com.igexin.push.core.b;

class p extends com.igexin.push.b.d {
    final String a;
    final h b;

    p(h owner, String value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 31, h.b(this.b, this.a));
    }
}
