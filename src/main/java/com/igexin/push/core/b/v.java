/*
 * Task whose a() passes its flag as the text "true" or "false" to h's static a under tag 40.
 */
package com.igexin.push.core.b;

class v extends com.igexin.push.b.d {
    final boolean a;
    final h b;

    v(h owner, boolean flag) {
        this.b = owner;
        this.a = flag;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 40, String.valueOf(this.a));
    }
}
