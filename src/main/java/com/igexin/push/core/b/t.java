/*
 * Task whose a() passes f.H, as text, to h's static a under tag 6.
 */
package com.igexin.push.core.b;

class t extends com.igexin.push.b.d {
    final h a;

    t(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 6, String.valueOf(com.igexin.push.core.f.H));
    }
}
