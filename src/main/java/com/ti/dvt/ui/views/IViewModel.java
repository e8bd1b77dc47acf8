package com.ti.dvt.ui.views;

/**
 * The model behind a pane view.
 */
public interface IViewModel {
}
