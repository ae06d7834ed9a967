// Stand-in for kotlinx.coroutines' FlowCollector under its renamed name: the real type; see README.
package app.core

typealias hi0<T> = kotlinx.coroutines.flow.FlowCollector<T>
