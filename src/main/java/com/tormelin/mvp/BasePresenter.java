package com.tormelin.mvp;

/**
 * Keeps the presenter's view and its model, which the subclass creates.
 */
public abstract class BasePresenter implements MvpPresenter {

    private Object view;
    private final BaseModel model;

    public BasePresenter(Object view) {
        this.view = view;
        // onCreateModel runs from this constructor, before a subclass's fields are set, so it must
        // not read them.
        this.model = onCreateModel();
    }

    public abstract BaseModel onCreateModel();

    public Object getView() {
        return view;
    }

    public BaseModel getModel() {
        return model;
    }

    @Override
    public void onDestroy() {
        // Only the view is dropped; the model stays, and getView() returns null from now on.
        view = null;
    }
}
