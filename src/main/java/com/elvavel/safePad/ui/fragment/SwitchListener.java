/*
 * Callbacks for paged steps: next and previous by position, status submission, and two other
 * submit events.
 */
package com.elvavel.safePad.ui.fragment;

public interface SwitchListener {
    public void onNext(int position);

    public void onLast(int position);

    public void onSubmitStatus(
            int position, boolean isNext, boolean isChange
    );

    void onSubmitOthers();

    void onSubmitBaseInfo();
}
