/*
 * Two strategies for list fields reached through a long offset on an object, read with p0_2.d.i
 * and written with p0_2.u. a finishes the field's list: b_2 calls d() on it, while a_2 writes back
 * a q() or unmodifiable form. b merges the second object's list into the first object's field. c
 * returns a list ready for appending and stores it back. b_2 casts every field to y_2.c_2 and
 * grows it through e when k() is false, while a_2 tells list kinds apart and replaces them with a
 * copy before changing them.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class F_2 {
    public static final a_2 a = new a_2();
    public static final b_2 b = new b_2();

    public abstract void a(long j, Object obj);

    public abstract void b(long j, Object obj, Object obj2);

    public abstract List c(long j, Object obj);

    /**
     * Strategy for fields holding y_2.c_2 lists; every read is cast without a check.
     */
    public static final class b_2 extends F_2 {

        @Override
        public final void a(long j, Object obj) {
            ((y_2.c_2) p0_2.d.i(j, obj)).d();
        }

        @Override
        public final void b(long j, Object obj, Object obj2) {
            p0_2.e_2 unsafe = p0_2.d;
            y_2.c_2 value = (y_2.c_2) unsafe.i(j, obj);
            y_2.c_2 otherList = (y_2.c_2) unsafe.i(j, obj2);
            int size = value.size();
            int size2 = otherList.size();
            // When both lists have elements, the first is replaced through e with capacity for
            // both unless k() is true, then receives the second's elements; e.g. sizes 3 and 2
            // give e(5).
            if (size > 0 && size2 > 0) {
                if (!value.k()) {
                    value = value.e(size2 + size);
                }
                value.addAll(otherList);
            }
            // If the first list is empty, the second object's list itself is stored, so both
            // objects then hold the same instance.
            if (size > 0) {
                otherList = value;
            }
            p0_2.u(j, obj, otherList);
        }

        @Override
        public final List c(long j, Object obj) {
            y_2.c_2 protobufList = (y_2.c_2) p0_2.d.i(j, obj);
            if (protobufList.k()) {
                return protobufList;
            }
            int size = protobufList.size();
            // Capacity doubles the current size, or is 10 for an empty list; e.g. 4 elements yield
            // e(8).
            protobufList = protobufList.e(size == 0 ? 10 : size * 2);
            p0_2.u(j, obj, protobufList);
            return protobufList;
        }
    }

    public static final class a_2 extends F_2 {

        /**
         * Runtime class of an unmodifiable list, used to spot lists that must be copied before
         * they are changed.
         */
        public static final Class<?> c = Collections.unmodifiableList(Collections.emptyList()).getClass();

        @Override
        public final void a(long j, Object obj) {
            List immutableList;
            List list = (List) p0_2.d.i(j, obj);
            // An E_2 list is replaced by its q() form; a list already of class c is left as it is.
            if ((list instanceof E_2)) {
                immutableList = ((E_2) list).q();
            } else if (!c.isAssignableFrom(list.getClass())) {
                // A y_2.c_2 list gets d() in place only when k() is true and is never wrapped.
                if ((list instanceof Z_2)) {
                    if ((list instanceof y_2.c_2)) {
                        y_2.c_2 protobufList = (y_2.c_2) list;
                        if (protobufList.k()) {
                            protobufList.d();
                        }
                        return;
                    }
                }
                // Any other list is wrapped, and the wrapper is written back to the field.
                immutableList = Collections.unmodifiableList(list);
            } else {
                return;
            }

            p0_2.u(j, obj, immutableList);
        }

        @Override
        public final void b(long j, Object obj, Object obj2) {
            List list = (List) p0_2.d.i(j, obj2);
            // The first object's list is made appendable with extra capacity equal to the second's
            // size.
            List mutableCopy = d(list.size(), j, obj);
            int size = mutableCopy.size();
            int size2 = list.size();
            if (size > 0 && size2 > 0) {
                mutableCopy.addAll(list);
            }
            // As in b_2, an empty first list leads to the second object's list being stored and
            // shared.
            if (size > 0) {
                list = mutableCopy;
            }
            p0_2.u(j, obj, list);
        }

        @Override
        public final List c(long j, Object obj) {
            return d(10, j, obj);
        }

        /**
         * Returns the field's list in an appendable form, storing any replacement: an empty list
         * becomes a fresh list of capacity i of the matching kind, an unmodifiable list is copied
         * into an ArrayList, an o0_2 is copied into a D_2, and a y_2.c_2 goes through e unless k()
         * is true; e.g. 3 elements with i 10 give capacity 13.
         */
        public static List d(int i, long j, Object obj) {
            List list = (List) p0_2.d.i(j, obj);
            if (list.isEmpty()) {
                if ((list instanceof E_2)) {
                    list = new D_2(i);
                } else if ((!(list instanceof Z_2)) || !(list instanceof y_2.c_2)) {
                    list = new ArrayList(i);
                } else {
                    list = ((y_2.c_2) list).e(i);
                }
                p0_2.u(j, obj, list);
                return list;
            } else if (c.isAssignableFrom(list.getClass())) {
                ArrayList arrayList = new ArrayList(list.size() + i);
                arrayList.addAll(list);
                p0_2.u(j, obj, arrayList);
                return arrayList;
            } else if ((list instanceof o0_2)) {
                D_2 stringList = new D_2(list.size() + i);
                stringList.addAll((o0_2) list);
                p0_2.u(j, obj, stringList);
                return stringList;
            } else if (!(list instanceof Z_2)) {
                return list;
            } else {
                if ((!(list instanceof y_2.c_2)) || ((y_2.c_2) list).k()) {
                    return list;
                }
                y_2.c_2 protobufList = (y_2.c_2) list;
                list = protobufList.e(list.size() + i);
                p0_2.u(j, obj, list);
                return list;
            }
        }
    }
}
