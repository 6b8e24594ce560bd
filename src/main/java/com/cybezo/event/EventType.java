package com.cybezo.event;

/**
 * Kinds of file operations that an event can report.
 */
public enum EventType {
    restore,//恢复回收站删除文件
    completeDelete,//删除回收站中文件
    rename,
    delete,
    mark,//星标
    unMark,//取消星标
    getiteminfo,//获取文件信息
    cancelOffline,//取消离线文件
    clear_recent_list,//清空最近浏览的文件
    copy_files,
    move_files,
    pre_move_item,
    create_persional_Folder,
    create_department_folder,
    create_yiqixie
}
