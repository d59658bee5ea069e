/*
 * List that adds raw element access, h_2 appends and a q() view.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface E_2 extends List {
    void p(h_2 bytes);

    List<?> i();

    Object t(int i);

    E_2 q();
}
