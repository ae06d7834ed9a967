// Stand-in for kotlinx.coroutines' CoroutineStart under its renamed name: the real type; see README.
package app.core

typealias wz = kotlinx.coroutines.CoroutineStart
