// Stand-in for Glide's GlideBuilder: options handed to Glide's init; this plain loader has none
// to set.
package com.bumptech.glide;

public class GlideBuilder {
}
