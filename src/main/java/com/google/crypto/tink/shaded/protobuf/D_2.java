/*
 * List backed by an ArrayList whose elements may be String, h_2 or byte arrays, all read back as
 * Strings. get converts a non-String element and writes the String back when the check on its
 * source passes, while t returns the raw element. remove and set convert the element they
 * displace. Every mutator calls f() first and then bumps modCount. q() wraps the list in a new
 * o0_2 when the inherited flag p is set, and e(i) copies it into a new D_2.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class D_2
        extends c_2
        implements E_2,
        RandomAccess {
    /**
     * Elements are stored as given: add and set admit only String through a cast, p appends an
     * h_2, and addAll copies from an E_2 source through its i() view.
     */
    public final ArrayList q;

    static {
        new D_2(10).p = false;
    }

    public D_2(int i) {
        this(new ArrayList<Object>(i));
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Appending is an insert at the current size.
        return addAll(this.q.size(), collection);
    }

    public D_2(ArrayList<Object> o) {
        this.q = o;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        f();
        if (collection instanceof E_2) {
            // For an E_2 source its i() view is copied, and D_2's i() is the unmodifiable backing
            // list, so h_2 and byte array entries move over unconverted.
            collection = ((E_2) collection).i();
        }
        boolean changed = this.q.addAll(i, collection);
        this.modCount += 1;
        return changed;
    }

    @Override
    public final void add(int i, Object object) {
        // The cast comes first, so a non-String argument throws ClassCastException before f() runs
        // or the list changes.
        String string = (String) object;
        f();
        this.q.add(i, string);
        this.modCount += 1;
    }

    @Override
    public final void clear() {
        f();
        this.q.clear();
        this.modCount += 1;
    }

    @Override
    public final y_2.c_2 e(int i) {
        List values = this.q;
        // The requested capacity must be at least the current size; e.g. size 5 with i 3 throws.
        if (i < values.size()) {
            throw new IllegalArgumentException();
        }
        ArrayList arrayList = new ArrayList(i);
        arrayList.addAll(values);
        return new D_2(arrayList);
    }

    @Override
    public final Object get(int i) {
        List<Object> list;
        list = q;
        Object element = list.get(i);
        String s;
        if ((element instanceof String)) {
            s = (String) element;
        } else if (element instanceof h_2) {
            h_2 stringBytes = (h_2) element;
            Charset charset = y_2.a;
            s = stringBytes.size() == 0 ? "" : stringBytes.A();
            // Cache the decoded string only when the bytes are valid UTF-8
            if (stringBytes.v()) {
                list.set(i, s);
            }
        } else {
            // The remaining case treats the element as a byte array, decodes it with y_2.a, and
            // caches the String only when q0_2.a.c accepts the whole array.
            byte[] byteArray = (byte[]) element;
            s = new String(byteArray, y_2.a);
            q0_2.b_2 utf8Validator = q0_2.a;
            int length = byteArray.length;
            if (q0_2.a.c(byteArray, 0, length)) {
                list.set(i, s);
            }
        }
        return s;
    }

    @Override
    public final List<?> i() {
        return Collections.unmodifiableList(q);
    }

    @Override
    public final void p(h_2 bytes) {
        f();
        q.add(bytes);
        modCount += 1;
    }

    @Override
    public final E_2 q() {
        if (p) {
            return new o0_2(this);
        }
        return this;
    }

    @Override
    public final Object remove(int i) {
        f();
        Object object = this.q.remove(i);
        modCount += 1;
        // The removed element is converted as in get, but since it has left the list nothing is
        // written back.
        if (!(object instanceof String)) {
            boolean isWrapped = object instanceof h_2;
            Charset charset = y_2.a;
            if (isWrapped) {
                h_2 stringBytes = (h_2) object;
                object = stringBytes.size() == 0 ? "" : stringBytes.A();
                return object;
            }
            object = new String((byte[]) object, charset);
            return object;
        } else {
            object = (String) object;
            return object;
        }
    }

    @Override
    public final Object set(int i, Object object) {
        String string = (String) object;
        f();
        // Returns the displaced element as a String, converted as in get but without any write
        // back.
        Object previous = this.q.set(i, string);
        String s;
        if ((previous instanceof String)) {
            s = (String) previous;
        } else if (previous instanceof h_2) {
            h_2 stringBytes = (h_2) previous;
            Charset charset = y_2.a;
            s = stringBytes.size() == 0 ? "" : stringBytes.A();
        } else {
            s = new String((byte[]) previous, y_2.a);
        }
        return s;
    }

    @Override
    public final int size() {
        return this.q.size();
    }

    @Override
    public final Object t(int i) {
        // Returns the stored element unconverted: a String, an h_2 or a byte array.
        return this.q.get(i);
    }
}
