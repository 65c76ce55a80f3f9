package com.norsaria.restgapigo.restclient

/**
 * A text field of a multipart request: its form name and value.
 */
class PostParam(val name: String, val value: String)
