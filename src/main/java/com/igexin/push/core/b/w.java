/*
 * Task whose a() uses tag 50 when its flag is true and 49 otherwise, passing h.b of its stored
 * string to h's static a.
 */
package com.igexin.push.core.b;

class w extends com.igexin.push.b.d {
    final boolean a;
    final String b;
    final h c;

    w(h owner, boolean flag, String value) {
        this.c = owner;
        this.a = flag;
        this.b = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, this.a ? 50 : 49, h.b(this.c, this.b));
    }
}
