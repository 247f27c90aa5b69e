/* Shared by the list pages: fills #list with one row per item, title and subtitle from the given keys. */
function showList(items, titleKey, subKey, onClick) {
    var list = document.getElementById('list');
    list.innerHTML = '';
    if (!items || items.length === 0) {
        list.innerHTML = '<div class="empty">暂无数据</div>';
        return;
    }
    items.forEach(function (item) {
        var div = document.createElement('div');
        div.className = 'item';
        div.textContent = item[titleKey] || '';
        if (subKey) {
            var small = document.createElement('small');
            small.textContent = item[subKey] || '';
            div.appendChild(small);
        }
        if (onClick) {
            div.onclick = function () { onClick(item); };
        }
        list.appendChild(div);
    });
}
