/*
 * Combines view, presenter, Android download-listener and web-view callback contracts without
 * adding members.
 */
package app.webview2;

import android.webkit.DownloadListener;

import app.base.BaseView;

import presentation.PresenterView;

public interface WebDownloadListener extends BaseView, PresenterView, DownloadListener, WebViewEvents, ChromeClientListener {
}
