/*
 * Task whose a() passes its stored string to h's static a under tag 3, without going through h.b.
 */
package com.igexin.push.core.b;

class x extends com.igexin.push.b.d {
    final String a;
    final h b;

    x(h owner, String value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 3, this.a);
    }
}
