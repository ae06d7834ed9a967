// Stand-in for kotlin-stdlib's Ref.ObjectRef under a second app.core name whose field is named x; see README.
package app.core

typealias f02<T> = ObjectRef<T>

var <T> ObjectRef<T>.x: T?
    get() = element
    set(value) {
        element = value
    }
