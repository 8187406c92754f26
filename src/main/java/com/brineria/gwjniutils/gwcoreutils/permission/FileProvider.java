package com.brineria.gwjniutils.gwcoreutils.permission;

/**
 * The share provider declared in the manifest (authority "<package>.file.path.share").
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
