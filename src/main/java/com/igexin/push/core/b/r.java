package com.igexin.push.core.b;

class r extends com.igexin.push.b.d {
    final String a;
    final h b;

    r(h owner, String value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 23, h.b(this.b, this.a));
    }
}
