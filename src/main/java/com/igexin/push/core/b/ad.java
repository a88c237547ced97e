/*
 * Task whose a() passes its constructor long, as decimal text, to h's static a under tag 21.
 */
package com.igexin.push.core.b;

class ad extends com.igexin.push.b.d {
    final long a;
    final h b;

    ad(h owner, long value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 21, String.valueOf(this.a));
    }
}
