package app.base

/**
 * A view that a presenter drives.
 */
interface BaseView
