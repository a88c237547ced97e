/*
 * Task whose a() passes f.Q, as text, to h's static a under tag 16.
 */
package com.igexin.push.core.b;

class m extends com.igexin.push.b.d {
    final h a;

    m(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 16, String.valueOf(com.igexin.push.core.f.Q));
    }
}
