// The bridge ReadPdfWebviewActivity needs from pdf.js's viewer (the build makes viewer.html load it):
// the page turned to goes to android.pageChange(n), and a double tap calls android_zoomIn().
document.addEventListener("webviewerloaded", function () {
  PDFViewerApplication.initializedPromise.then(function () {
    PDFViewerApplication.eventBus.on("pagechanging", function (e) { android.pageChange(e.pageNumber); });
  });
});
function android_zoomIn() { PDFViewerApplication.zoomIn(); }
