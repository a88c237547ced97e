/*
 * Task whose a() passes tag 48 and f.B to h's static a.
 */
package com.igexin.push.core.b;

class ac extends com.igexin.push.b.d {
    final h a;

    ac(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 48, com.igexin.push.core.f.B);
    }
}
