/*
 * Serves HTTP downloads and uploads of files in fixed external storage directories and reports
 * each outcome to an IMsgListener as a NettyResponse JSON string. channelRead0 routes by URI. A
 * download name is checked to stay inside the gateway directory and then streamed by
 * responseExportFile. An upload is parsed by getMultipartBody, and each .db or .json part is
 * written into the database or gateway directory. Replies go through sendOk or sendError into
 * sendAndCleanupConnection, which reads the request that channelRead0 stores in a field.
 */
package com.fentezo.baselib.file_netty_htttpserver;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fentezo.baselib.bwconnection.IMsgListener;
import com.fentezo.baselib.logs.FileUtils;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.DefaultFileRegion;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.util.CharsetUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 文 件 服 务 器 处 理 器
 * 描述：处理客户端传入的信息，并将信息返回处理后的结果
 */
@ChannelHandler.Sharable
public class FileServerHandle extends SimpleChannelInboundHandler<FullHttpRequest> {

    /**
     * Both paths are matched with contains on the raw URI, and the download path is tested first.
     */
    public static final String UPLOAD_FILE = "/upLoadFile";
    public static final String DOWNLOAD_FILE = "/downFile";

    /**
     * Both directories end with a separator, so a file name is appended directly;
     * isInsideDirectory compares candidates against them in canonical form.
     */
    public static final String path_GatewayFile = Environment.getExternalStorageDirectory() + "/fentezo/gatewayfile/";  //网关配置文件目录
    public static final String path_Database = Environment.getExternalStorageDirectory() + "/fentezo/database/";  //数据库目录

    /**
     * Holds the latest request seen by channelRead0; the send helpers read it to choose keep-alive
     * and the Connection header, so it must be set before any reply.
     */
    private FullHttpRequest request;

    private IMsgListener iMsgListener;


    public FileServerHandle(IMsgListener iMsgListener) {
        super();
        this.iMsgListener = iMsgListener;
    }

    //read0操作
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        this.request = request;
        System.out.println("uri ================= " + "解码前：" + request.uri());
        // URLDecoder also turns '+' into a space, so '/downFile/a+b.json' gives the name 'a
        // b.json'.
        String uri = URLDecoder.decode(request.uri(),"UTF-8");
        System.out.println("uri ================= " + "解码后：" + uri);

        // Routing tests the raw URI, but the name comes from the decoded URI after '/downFile/',
        // e.g. '/downFile/gw%201.json' gives 'gw 1.json'; if the decoded URI has no '/downFile/',
        // index 1 is missing and exceptionCaught closes the connection.
        if (request.uri().contains(DOWNLOAD_FILE)) {
            // 响应文件
            String fileName = uri.split(DOWNLOAD_FILE + "/")[1];
            // Rejects names such as '../database/x.db' whose canonical path leaves the gateway
            // directory; the client gets a 403 and the listener gets the same message.
            if (!isInsideDirectory(new File(path_GatewayFile), new File(path_GatewayFile + fileName))) {
                sendError(ctx, HttpResponseStatus.FORBIDDEN, new NettyResponse(403,"文件名异常！"));
                iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,"文件名异常！")));
                return;
            }
            responseExportFile(ctx, path_GatewayFile + fileName, fileName);
        } else if (request.uri().contains(UPLOAD_FILE)) {
            // 导入文件
            MultipartRequest parse = getMultipartBody(request);
            // 处理文件
            for (String key : parse.getFileUploads().keySet()) {
                // Parts are handled one by one; any rejection returns from the whole method, so
                // later parts are neither stored nor answered.
                FileUpload file = parse.getFileUploads().get(key);
                // decodeString returns an empty string if decoding throws, which the next check
                // catches.
                String fileName = decodeString(file.getFilename());
                System.out.println("fileName is " +  fileName);
                System.out.println("filePath is " + file.getFile().getPath());

                // An empty name is reported to the listener only, without an HTTP reply.
                if (TextUtils.isEmpty(fileName)) {
                    iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,"文件名异常！")));
                    return;
                }
                // Tested on the decoded name; e.g. 'cfg.txt' gets a 403.
                if (!fileName.endsWith(".db") && !fileName.endsWith(".json")) {
                    sendError(ctx, HttpResponseStatus.FORBIDDEN, new NettyResponse(403,"上传的文件格式不正确！"));
                    iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,"上传的文件格式不正确！")));
                    return;
                }

                // 读取上传文件的内容
                FileInputStream inputStream = new FileInputStream(file.getFile());
                // Reads the stored part as text in the platform default charset; joining lines
                // with '\n' turns CRLF endings into LF and drops a final line break. Only .json
                // files are written from this text.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String fileContent = bufferedReader.lines().collect(Collectors.joining("\n"));

                System.out.println("content is \n" + fileContent);


                // 写入文件到硬盘
                File outPutFile = null;
                File baseDir = null;
                // The directory is chosen from the raw, undecoded part name, while the write
                // branch below tests the decoded name.
                if (file.getFilename().endsWith(".db")) {
                    baseDir = new File(path_Database);
                    outPutFile = new File(path_Database + fileName); //数据库文件路径
                } else if (file.getFilename().endsWith(".json")) {
                    baseDir = new File(path_GatewayFile);
                    outPutFile = new File(path_GatewayFile + fileName); //网关配置文件路径
                }

                // Rejects a decoded name that resolves outside its chosen directory, e.g. one
                // containing '../'.
                if (outPutFile != null && !isInsideDirectory(baseDir, outPutFile)) {
                    sendError(ctx, HttpResponseStatus.FORBIDDEN, new NettyResponse(403,"文件名异常！"));
                    iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,"文件名异常！")));
                    return;
                }

                FileUtils.createFileByDeleteOldFile(outPutFile);

                // .db parts are copied byte for byte, so binary content avoids the text conversion
                // used for .json.
                if (fileName.endsWith(".db")) {
                    try (FileOutputStream dbOutputStream = new FileOutputStream(outPutFile)) {
                        dbOutputStream.write(file.get());
                    }
                } else {
                    writeToFile(outPutFile, fileContent);
                }
                // 所有操作均完成，向客户端返回成功
                if (outPutFile.isHidden() || !outPutFile.exists()) {
                    // Reached when the file is missing or hidden after writing: the client gets
                    // HTTP 200 with a 'Failure' text body, and the listener gets status 20001.
                    sendError(ctx, HttpResponseStatus.OK, new NettyResponse(20001,"文件没存储成功，检查存储权限！"));
                    iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(20001,"文件没存储成功，检查存储权限！")));
                    return;
                } else if (outPutFile.getName().endsWith(".json") || (outPutFile.getName().endsWith(".db"))) {
                    sendOk(ctx, new NettyResponse(200, "上传成功！"));
                    iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(200,"上传成功！")));
                }
            }
            JSONObject obj = parse.getParams();
            System.out.println(JSONObject.toJSONString(obj));
        }

    }



    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Writes raw bytes as soon as a connection opens, before any request is read.
        ctx.writeAndFlush(Unpooled.copiedBuffer("Hello Netty", CharsetUtil.UTF_8));
        Log.d("file_server", "======== channelActive remoteAddress =======" + ctx.channel().remoteAddress());
        Log.d("file_server", "======== channelActive localAddress =======" + ctx.channel().localAddress());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // Any exception from channelRead0, e.g. a failed file read, ends the connection; no HTTP
        // reply is written here.
        cause.printStackTrace();
        ctx.close();
    }


    /**
     * 描述：写入数据到硬盘某个位置
     */
    public  void writeToFile(File outPutFile, String fileContent) {
        try {
            if (outPutFile.exists()) {
                outPutFile.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(outPutFile);
            // No charset is given, so the text is encoded in the platform default charset.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);

            bw.write(fileContent);

            bw.close(); //关闭字符流

            outputStreamWriter.close();

            outputStream.close();

        } catch (Exception e) {
           // A failure reaches only the listener; the caller still checks whether the file exists
           // and replies from that.
           iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,"文件写入出错！")));
            e.printStackTrace();
        }

    }

    /**
     * 描述：文件响应式下载，先发送响应头，再传入文件内容
     */
    public  void responseExportFile(ChannelHandlerContext ctx, String path, String fileName) {
        RandomAccessFile accessFile;
        long fileLength = 0;

        File file = new File(path);
        // A missing file gets a 404 plain text reply, and the listener gets the same status.
        if (!file.exists()) {
            sendError(ctx, HttpResponseStatus.NOT_FOUND, new NettyResponse(404,"文件不存在！"));
            iMsgListener.onReceiveMessage(new Gson().toJson( new NettyResponse(404,"文件不存在！")));
            return;
        }
        try {
            accessFile = new RandomAccessFile(file, "r");
            fileLength = accessFile.length();

            HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
            // Content-Length is the whole file size, so exactly that many bytes must follow the
            // header.
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileLength);
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/octet-stream; charset=UTF-8");
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/octet-stream; charset=UTF-8");
            // Asks the client to save the body under the stored file's name, e.g.
            // filename="gw.json";.
            response.headers().add(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=" + "\"" + file.getName() + "\";");

            //写入响应头
            ctx.write(response);

            //写入文件内容
            ctx.write(new DefaultFileRegion(accessFile.getChannel(), 0, fileLength), ctx.newProgressivePromise()).addListener(new ChannelProgressiveFutureListener() {
                // Runs once the file region write finishes and tells the listener the download
                // succeeded.
                @Override
                public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                    System.out.println("file {} transfer complete.");
                    iMsgListener.onReceiveMessage(new Gson().toJson( new NettyResponse(200,"下载成功！")));
                }

                @Override
                public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
                    if (total < 0) {
                        System.out.println("file {} transfer progress: {}");
                    } else {
                        System.out.println("file {} transfer progress: {}/{}");
                    }
                }
            });

            // The header and file region were only written, not flushed; this flush sends all
            // three, and the empty last content ends the HTTP message.
            ctx.writeAndFlush(LastHttpContent.EMPTY_LAST_CONTENT);
        } catch (IOException e) {
            iMsgListener.onReceiveMessage(new Gson().toJson(new NettyResponse(403,e.toString())));
            e.printStackTrace();
        }

    }

    /**
     * Description: 解析multipart请求，返回上传的文件和普通参数
     */
    private static MultipartRequest getMultipartBody(FullHttpRequest request) {
        try {
            // true keeps every decoded part on disk, which is why channelRead0 can read uploads
            // through getFile.
            DefaultHttpDataFactory factory = new DefaultHttpDataFactory(true);
            HttpPostRequestDecoder requestDecoder = new HttpPostRequestDecoder(factory, request);
            // 丢弃阈值设为0
            requestDecoder.setDiscardThreshold(0);
            requestDecoder.offer(request);
            // A FullHttpRequest is always a LastHttpContent, so this branch is taken and null
            // comes back only after an IOException.
            if (request instanceof LastHttpContent) {
                // 获取基本参数和文件流
                MultipartRequest multipartRequest = new MultipartRequest();
                Map<String, FileUpload> fileUploads = new HashMap<String, FileUpload>();
                JSONObject params = new JSONObject();

                List<InterfaceHttpData> httpDatas = requestDecoder.getBodyHttpDatas();
                // Parts sharing a name overwrite each other in the map or JSON object, so the last
                // one per name is kept.
                for (InterfaceHttpData data : httpDatas) {
                    // 处理文件流
                    if (null != data && InterfaceHttpData.HttpDataType.FileUpload.equals(data.getHttpDataType())) {
                        FileUpload fileUpload = (FileUpload) data;
                        fileUploads.put(data.getName(), fileUpload);
                    }

                    if (data.getHttpDataType() == InterfaceHttpData.HttpDataType.Attribute) {
                        Attribute attribute = (Attribute) data;
                        params.put(attribute.getName(), attribute.getValue());
                    }
                }

                multipartRequest.setFileUploads(fileUploads);
                multipartRequest.setParams(params);
                return multipartRequest;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Description: 返回200 成功状态及JSON结果
     */
    private void sendOk(ChannelHandlerContext ctx, NettyResponse respons) {
        String content = new Gson().toJson(respons);
        // content.length() counts chars, so this is only the starting capacity; the buffer grows
        // when UTF-8 needs more bytes, as the Chinese messages do.
        ByteBuf byteBuf = ctx.alloc().buffer(content.length());
        byteBuf.writeCharSequence(content, CharsetUtil.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, byteBuf);
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json");
        sendAndCleanupConnection(ctx, response);
    }


    /**
     * Description: 发送错误
     *
     * @param ctx
     * @param status
     */
    private void sendError(ChannelHandlerContext ctx,
                           HttpResponseStatus status, NettyResponse response) {
        // The client body is only 'Failure: ' plus the status, e.g. 'Failure: 403 Forbidden'; the
        // NettyResponse is only logged.
        FullHttpResponse response1 = new DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer("Failure: " + status + "\r\n", CharsetUtil.UTF_8));
        response1.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8");
        sendAndCleanupConnection(ctx, response1,response);
    }

    /**
     * Description: 发送响应，不保持连接时发送后关闭
     *
     * @param ctx
     * @param response
     */
    private void sendAndCleanupConnection(ChannelHandlerContext ctx, FullHttpResponse response) {
        final FullHttpRequest request = this.request;
        // Keep-alive comes from the stored request field, not a parameter, so this depends on
        // channelRead0 having set it.
        final boolean keepAlive = HttpUtil.isKeepAlive(request);
        // The length is always set from the body so the client can find the end of a reply on a
        // connection left open.
        HttpUtil.setContentLength(response, response.content().readableBytes());
        // HTTP/1.0 closes by default, so a kept-alive 1.0 client needs an explicit Keep-Alive
        // header, while a non-kept-alive one gets Connection: close.
        if (!keepAlive) {
            // 如果不持续 添加CLOSE请求头
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        } else if (request.protocolVersion().equals(HttpVersion.HTTP_1_0)) {
            // 添加Keep-Alive 请求头到response
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        }
        //写入请求到客户端
        ChannelFuture flushPromise = ctx.writeAndFlush(response);

        // The channel closes only after the flush completes, so the reply is fully sent first.
        if (!keepAlive) {
            // 如果不保持连接，关闭连接
            flushPromise.addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * Same steps as the overload above, plus logging the NettyResponse before the write.
     */
    private void sendAndCleanupConnection(ChannelHandlerContext ctx, FullHttpResponse response
            ,NettyResponse nettyResponse) {
        final FullHttpRequest request = this.request;
        final boolean keepAlive = HttpUtil.isKeepAlive(request);
        HttpUtil.setContentLength(response, response.content().readableBytes());
        if (!keepAlive) {
            // 如果不持续 添加CLOSE请求头
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        } else if (request.protocolVersion().equals(HttpVersion.HTTP_1_0)) {
            // 添加Keep-Alive 请求头到response
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        }
        Log.d("file_server", new Gson().toJson(nettyResponse));
        //写入请求到客户端
        ChannelFuture flushPromise = ctx.writeAndFlush(response);

        if (!keepAlive) {
            // 如果不保持连接，关闭连接
            flushPromise.addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * 文件名的URL解码，失败时返回空字符串。
     *
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            // The trailing separator stops a sibling such as '.../gatewayfile2/x' from matching
            // the prefix '.../gatewayfile'; canonical paths have '..' resolved first.
            String base = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private String decodeString(String in) {
        String decode = "";
        try {
            // Decodes %-escapes and '+', e.g. 'my%20gw.json' becomes 'my gw.json'.
            decode = URLDecoder.decode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }
}
