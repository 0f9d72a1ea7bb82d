package net.fenrezo.xuelets.adapters;
