package app.list

/** One row of a people list: its view type, the object that it shows and a flag (1 = added by setUsers). */
class ListItem {
    var viewType = 0
    var data: Any? = null
    var flag = 0
}
