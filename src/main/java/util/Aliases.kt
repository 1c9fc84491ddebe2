/*
 * Gives image, cache and color helpers names in this package.
 */
package util

typealias ImageSuccess<T> = app.util.ImageSuccess<T>
typealias ImageCacheManager = utility.ImageCacheManager
typealias ColorParser = app.core.ColorParser
