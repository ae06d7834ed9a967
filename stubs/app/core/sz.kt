// Stand-in for kotlinx.coroutines' CoroutineScope under its renamed name: the real type; see README.
package app.core

typealias sz = kotlinx.coroutines.CoroutineScope
