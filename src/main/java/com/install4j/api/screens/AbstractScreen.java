package com.install4j.api.screens;

import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * Common base of the abstract screen classes with the default behaviour of the control buttons and
 * of console and unattended mode.
 */
abstract class AbstractScreen implements Screen {

    private Context context;

    protected void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public abstract JComponent createComponent();

    @Override
    public void willActivate() {
    }

    @Override
    public void activated() {
    }

    @Override
    public boolean next() {
        return true;
    }

    @Override
    public boolean previous() {
        return true;
    }

    @Override
    public boolean isPreviousVisible() {
        return true;
    }

    @Override
    public boolean isCancelVisible() {
        return true;
    }

    @Override
    public boolean isFillHorizontal() {
        return true;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

}
