/*
 * Task whose a() writes tags 2, 1 and 20 through h's static a, then calls the owner's h().
 */
package com.igexin.push.core.b;

class y extends com.igexin.push.b.d {
    final h a;

    y(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        // Held in a local so that all three writes use one instance.
        h instance = h.a();
        h.a(instance, this.d, 2, com.igexin.push.core.f.z);
        h.a(instance, this.d, 1, h.b(this.a, String.valueOf(com.igexin.push.core.f.r)));
        h.a(instance, this.d, 20, h.b(this.a, com.igexin.push.core.f.s));
        this.a.h();
    }
}
