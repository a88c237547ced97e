/*
 * Task whose a() passes f.S, as text, to h's static a under tag 17.
 */
package com.igexin.push.core.b;

class n extends com.igexin.push.b.d {
    final h a;

    n(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 17, String.valueOf(com.igexin.push.core.f.S));
    }
}
