/*
 * Task whose a() passes f.aC, as text, to h's static a under tag 47.
 */
package com.igexin.push.core.b;

class u extends com.igexin.push.b.d {
    final h a;

    u(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 47, String.valueOf(com.igexin.push.core.f.aC));
    }
}
