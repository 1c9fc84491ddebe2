package lifecycle

/**
 * Starts the life of a view model's native side: hands the view model the object it drives.
 */
interface LifeCycleHandler {
    fun attachNativeObject(nativeObject: Any)
}
