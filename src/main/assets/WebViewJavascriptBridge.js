// The page's side of the bridge (BridgeWebView): messages wait in a queue, a "yy://" url tells the
// native side, which fetches the queue; native messages and answers come to _handleMessageFromNative.
(function() {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handler;
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function doSend(message, callback) {
        if (callback) {
            message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    window.WebViewJavascriptBridge = {
        init: function(messageHandler) {
            handler = messageHandler;
        },
        send: function(data, callback) {
            doSend({data: data}, callback);
        },
        _fetchQueue: function() {
            var messages = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messages);
        },
        _handleMessageFromNative: function(json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
            } else if (handler) {
                handler(message.data, function(responseData) {
                    if (message.callbackId) {
                        doSend({responseId: message.callbackId, responseData: responseData});
                    }
                });
            }
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(ready);
})();
