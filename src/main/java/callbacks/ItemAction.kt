package callbacks

import app.pririrel.StatusItem

/** A click on one of a status row's buttons (save, share, delete). */
typealias ItemAction = (StatusItem) -> Unit

/** A click on a status row, with its position in the list. */
typealias ItemClickAction = (StatusItem, Int) -> Unit
