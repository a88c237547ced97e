/*
 * Task whose a() passes tag 46 and f.A to h's static a.
 */
package com.igexin.push.core.b;

class ab extends com.igexin.push.b.d {
    final h a;

    ab(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 46, com.igexin.push.core.f.A);
    }
}
