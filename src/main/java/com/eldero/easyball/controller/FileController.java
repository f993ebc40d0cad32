/*
 * Stores, serves and deletes game images under an image directory two levels above the
 * application's home directory, with one subdirectory per game id. Upload checks the extension,
 * names the file with a fresh UUID and returns its relative path; download and single delete take
 * that relative path back and append it to the same root. All four operations pass their paths
 * through isWithin before touching disk. Download and both deletes first ask FileAccessService
 * whether the current user, read from the Spring Security context, may access the file or game.
 */
package com.eldero.easyball.controller;

import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.FileAccessService;
import com.eldero.easyball.utils.JwtUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class FileController {
    @Autowired
    private FileAccessService fileAccessService;

    @PostMapping("/file/upload")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    @Transactional
    public ResponseResult upload(@RequestParam MultipartFile file, @RequestParam String gameId) throws IOException {

        // An absent upload is answered with custom code 511 instead of an exception.
        if (Objects.isNull(file)) {
            return new ResponseResult<>(511, "文件不存在");
        }
        // 获取上传文件原后缀名
        String ext = file.getOriginalFilename();
        // The extension is everything from the last dot, e.g. photo.v2.png gives .png; a name with
        // no dot is checked whole and so rejected. The comparison is case-sensitive, so .PNG is rejected.
        ext = ext.substring(Math.max(ext.lastIndexOf("."), 0));
        if(!ext.equals(".jpg") && !ext.equals(".png") && !ext.equals(".jpeg")) {
            return new ResponseResult<>(512, "文件格式错误");
        }

        // 生成uuid作为文件名
        String uuid = JwtUtil.getUUID();
        // 拼接新文件名
        String fileName = uuid + ext;

        // 获取项目根目录
        ApplicationHome applicationHome = new ApplicationHome(this.getClass());
        File pathFile = applicationHome.getDir();
        // The path is built from the raw gameId; with home /srv/app/lib and gameId 42 it gives
        // /srv/image/42/, and any separators or dots in gameId are resolved by the check below.
        String imagePre = pathFile.getParentFile().getParentFile().getAbsolutePath() + File.separator + "image" + File.separator + gameId  + File.separator;

        // 文件存放的最终路径
        String fileFinalPath = imagePre + fileName;


        File destFile = new File(imagePre);
        File imageDir = new File(pathFile.getParentFile().getParentFile().getAbsolutePath() + File.separator + "image");
        // The game directory must lie strictly inside image, so an empty gameId (canonical
        // /srv/image, which lacks the trailing separator) or ../x is refused; the file must then
        // lie inside that game directory.
        if (!isWithin(imageDir, destFile) || !isWithin(destFile, new File(fileFinalPath))) {
            return new ResponseResult<>(512, "文件路径错误");
        }
        // 判断目标文件所在的目录是否存在
        if (!destFile.exists()) {
            // Creates the game directory together with any missing parents; its boolean result is
            // not checked.
            destFile.mkdirs();
        }

        try {
            // 将传来的文件写入到指定的路径中
            file.transferTo(new File(fileFinalPath));
        } catch (IOException e) {
            // A failed write is logged and reported as code 514 instead of being propagated to the
            // caller.
            e.printStackTrace();
            return new ResponseResult<>(514, "上传失败");
        }

        // This relative form, e.g. /image/42/<uuid>.png on Unix, is exactly what download and
        // deleteGameImage expect as fileName.
        return new ResponseResult<>(200, "上传成功", File.separator + "image" + File.separator  + gameId + File.separator + fileName);
    }

    /**
     * Streams one image into the response; a caller refused by FileAccessService gets status 403
     * and an empty body.
     */
    @GetMapping("/file/download")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    @Transactional
    public void download(@RequestParam String fileName, HttpServletResponse response) throws IOException {
        if (!fileAccessService.canAccessFile(currentUserId(), fileName)) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // Only .png is labelled image/png; every other extension, and a name with no dot, is sent
        // as image/jpeg.
        String ext = fileName.substring(Math.max(fileName.lastIndexOf("."), 0));
        if(ext.equals(".png")) {
            response.setContentType("image/png");
        } else {
            response.setContentType("image/jpeg");
        }
        // 获取项目根目录
        ApplicationHome applicationHome = new ApplicationHome(this.getClass());
        File pathFile = applicationHome.getDir();
        String imagePre = pathFile.getParentFile().getParentFile().getAbsolutePath();
        // Plain concatenation means fileName must start with a separator as upload returns it;
        // otherwise /srv plus image/x becomes /srvimage/x and fails the check below.
        String fileFinalPath = imagePre + fileName;
        // A path outside the image tree is reported as FileNotFoundException, the same exception
        // FileInputStream throws for a missing file.
        if (!isWithin(new File(imagePre, "image"), new File(fileFinalPath))) {
            throw new FileNotFoundException(fileName);
        }
        // Both streams are closed even when a read or write fails.
        try (FileInputStream fileInputStream = new FileInputStream(new File(fileFinalPath));
             ServletOutputStream outputStream = response.getOutputStream()) {
            int len = 0;
            // Copies in 1 KiB chunks and flushes after each chunk, so bytes are pushed to the
            // client as they are read.
            byte[] bytes = new byte[1024];
            while ((len = fileInputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
                outputStream.flush();
            }
        }
    }

    /**
     * Deletes one file named by an upload-style relative path; a refused path and a failed delete,
     * such as a missing file, both return 513.
     */
    @DeleteMapping("/file/deleteGameImage")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    @Transactional
    public ResponseResult deleteGameImage(@RequestParam String fileName) {
        if (!fileAccessService.canAccessFile(currentUserId(), fileName)) {
            return new ResponseResult<>(403, "无权限");
        }
        // 获取项目根目录
        ApplicationHome applicationHome = new ApplicationHome(this.getClass());
        File pathFile = applicationHome.getDir();
        String imagePre = pathFile.getParentFile().getParentFile().getAbsolutePath();
        String fileFinalPath = imagePre + fileName;
        File file = new File(fileFinalPath);
        if (!isWithin(new File(imagePre, "image"), file)) {
            return new ResponseResult<>(513, "删除失败");
        }
        if (file.delete()) {
            System.out.printf("删除成功 : %s%n", file);
        } else {
            System.err.printf("删除失败 : %s%n", file);
            return new ResponseResult<>(513, "删除失败");
        }
        return new ResponseResult<>(200, "删除成功");
    }

    /**
     * Removes a whole game directory; the result is 200 even when entries fail to delete or the
     * directory does not exist, because the recursive delete only logs failures.
     */
    @DeleteMapping("/file/deleteGameImages")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    @Transactional
    public ResponseResult deleteGameImages(@RequestParam String gameId) {
        if (!fileAccessService.canAccessGame(currentUserId(), gameId)) {
            return new ResponseResult<>(403, "无权限");
        }
        // 获取项目根目录
        ApplicationHome applicationHome = new ApplicationHome(this.getClass());
        File pathFile = applicationHome.getDir();
        String imagePre = pathFile.getParentFile().getParentFile().getAbsolutePath() + File.separator + "image" + File.separator + gameId  + File.separator;
        File file = new File(imagePre);
        File imageDir = new File(pathFile.getParentFile().getParentFile().getAbsolutePath() + File.separator + "image");
        // This refuses a gameId that resolves to image itself, such as an empty id or a single
        // dot, which would otherwise delete every game's images.
        if (!isWithin(imageDir, file)) {
            return new ResponseResult<>(513, "删除失败");
        }
        deleteDirectoryLegacyIO(file);
        return new ResponseResult<>(200, "删除成功");
    }

    /**
     * The cast requires the security context to hold an authentication whose principal is a
     * LoginUser.
     */
    private String currentUserId() {
        return ((LoginUser) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getUser().getId();
    }

    /**
     * Canonical paths resolve dot segments and symbolic links before comparing. The appended
     * separator stops a sibling such as /srv/image2 from matching base /srv/image, and makes base
     * itself never count as inside. An IOException while resolving counts as outside.
     */
    private boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion there, and
     * failures are only printed, never returned.
     */
    private void deleteDirectoryLegacyIO(File file) {
        File[] list = file.listFiles();
        if (list != null) {
            for (File temp : list) {
                deleteDirectoryLegacyIO(temp);
            }
        }

        if (file.delete()) {
            System.out.printf("删除成功 : %s%n", file);
        } else {
            System.err.printf("删除失败 : %s%n", file);
        }
    }

}
