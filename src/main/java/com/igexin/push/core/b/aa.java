/*
 * Task that passes tag 2 and f.z to h's static a, then checks c.c().
 */
package com.igexin.push.core.b;

class aa extends com.igexin.push.b.d {
    final h a;

    aa(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h.a(h.a(), this.d, 2, com.igexin.push.core.f.z);
        String value = com.igexin.push.util.c.c();
        // A null value or one of up to five characters, such as "abc", triggers c.e().
        if (value == null || value.length() <= 5) {
            com.igexin.push.util.c.e();
        }
    }
}
