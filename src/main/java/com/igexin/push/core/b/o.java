/*
 * Task whose a() passes f.U, as text, to h's static a under tag 18.
 */
package com.igexin.push.core.b;

class o extends com.igexin.push.b.d {
    final h a;

    o(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 18, String.valueOf(com.igexin.push.core.f.U));
    }
}
