/*
 * Task whose a() passes h.b of the owner and its stored string to h's static a under tag 22.
 */
package com.igexin.push.core.b;

class s extends com.igexin.push.b.d {
    final String a;
    final h b;

    s(h owner, String value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 22, h.b(this.b, this.a));
    }
}
