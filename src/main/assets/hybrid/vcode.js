/* Shared by the register and reset-password pages: "get code" asks the server to send an SMS code to #mobileNum;
   the page then sends the kept uuid with the code that the user typed into #vcode. */
function bindGetCode(sdk) {
    var sent = {uuid: ''};
    document.getElementById('getCode').onclick = function () {
        var mobileNum = document.getElementById('mobileNum').value;
        if (!mobileNum) {
            sdk.toast('请输入手机号');
            return;
        }
        sdk.request('getVCode', {mobileNum: mobileNum}, function (error, data) {
            sdk.toast(error || '验证码已发送');
            if (!error) {
                sent.uuid = data[0].uuid;
            }
        });
    };
    return sent;
}
