/*
 * Lists four status kinds, ERROR through INFO, whose order fixes their ordinals.
 */
package jalbedor.app

enum class ToastBarStatus { ERROR, SUCCESS, WARNING, INFO }
