package cn.velvinor.fileimport;

/**
 * Orders of the scanned-file list, in the order of the str_importbooks_order entries.
 */
enum SortOrder {
    size_asc, size_desc, date_asc, date_desc, name_asc, name_desc, path, type
}
