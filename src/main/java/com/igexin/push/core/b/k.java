/*
 * Task whose a() passes tag 13 and f.O to h's static a.
 */
package com.igexin.push.core.b;

class k extends com.igexin.push.b.d {
    final h a;

    k(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 13, com.igexin.push.core.f.O);
    }
}
