package net.fenrezo.xuelets.adapters;

/*synthetic*/ class ImagesAdapter$1 {}
