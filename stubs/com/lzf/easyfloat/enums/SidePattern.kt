// Stand-in for EasyFloat (com.lzf.easyfloat), not served here: only the members this app calls.
package com.lzf.easyfloat.enums

/** DEFAULT: the float stays where it is dropped. */
enum class SidePattern { DEFAULT }
