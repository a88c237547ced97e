/*
 * Task whose a() passes f.P, as text, to h's static a under tag 15.
 */
package com.igexin.push.core.b;

class l extends com.igexin.push.b.d {
    final h a;

    l(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 15, String.valueOf(com.igexin.push.core.f.P));
    }
}
