(function () {
    if (window._eventListenerInterceptor || !window.EventTarget) {
        return;
    }
    window._eventListenerInterceptor = true;
    var addEventListener = EventTarget.prototype.addEventListener;
    var downTypes = ['touchstart', 'mousedown', 'pointerdown'];
    // Tell the engine when a page listener takes a touch down, so the pager does not steal the gesture.
    function downConsumed() {
        if (window._enginewebview) {
            window._enginewebview.downConsumed();
        }
    }
    EventTarget.prototype.addEventListener = function (type, listener, options) {
        if (downTypes.indexOf(type) !== -1 && this !== window && this !== document) {
            addEventListener.call(this, type, downConsumed, options);
        }
        return addEventListener.call(this, type, listener, options);
    };
})();
