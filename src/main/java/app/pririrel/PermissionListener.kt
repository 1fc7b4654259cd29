package app.pririrel

/** A screen that can open the statuses folder picker for WaPermissionBottomSheet. */
interface PermissionListener
