package com.prilevio.core;

/**
 * Distribution channels that the core classes switch on to pick SDK classes and config files.
 */
public enum GMChannel {

    GMJYou,         // 久游
    GMHYKBao,       // 好游快爆
    GMTTap,         // taptap
    GM4399,         // 4399
    GM233,          // 233
    GMOPPO,         // OPPO
    GMVIVO,         // VIVO
    GMXiaomi,       // 小米
    GMMLiang,       // 买量

    GMMeizu,        // 魅族
    GMYYBao,        //应用宝
    GM360,          //360

    GMUndefine,     // 未定义
}
