/*
 * Exercises the game-image endpoints end to end through the shared API test support. Images are
 * uploaded into a game's folder, listed in that game's imagePathList when the game is recorded,
 * and then downloaded or deleted. A player or admin may read or delete an image only when a
 * recorded game of their current club lists its path, so each test records a game between
 * uploading and reading. Upload replies carry the stored path in data, and refusals show up either
 * as the JSON status code or as the HTTP status.
 */
package com.eldero.easyball.api;

import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

/**
 * Job 13: game images, with FileAccessService deciding who may read or delete them.
 */
@ExtendWith(OutputCaptureExtension.class)
class FileTest extends ApiTestSupport {

    @Test
    void uploadDownloadAndDeleteAGamesImages() throws Exception {
        String admin = admin();
        newClub(admin);
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        String player = login(phone, phone);
        String gameId = newId(admin);
        // The name has two dots, yet the returned path still ends in .png, so the stored extension
        // is taken from the last dot only.
        String png = upload(admin, gameId, "photo.v2.png");
        String jpg = upload(admin, gameId, "photo.jpg");
        assertThat(png).startsWith("/image/" + gameId + "/").endsWith(".png");
        recordGame(admin, gameId, png, jpg);

        // The player did not upload this file; access comes from the game recorded for their club.
        MockHttpServletResponse image = perform(get("/file/download").param("fileName", png), player).getResponse();
        assertThat(image.getStatus()).isEqualTo(200);
        assertThat(image.getContentType()).isEqualTo("image/png");
        // The file helper uses the file name's bytes as content, so the body of the download
        // equals the original name.
        assertThat(image.getContentAsString()).isEqualTo("photo.v2.png");
        assertThat(perform(get("/file/download").param("fileName", jpg), player).getResponse().getContentType())
                .isEqualTo("image/jpeg");

        assertThat(status(delete("/file/deleteGameImage").param("fileName", png), admin)).isEqualTo(200);
        // The second delete of the same path gets a different code because the file is already
        // gone.
        assertThat(status(delete("/file/deleteGameImage").param("fileName", png), admin)).isEqualTo(513);
        assertThat(status(delete("/file/deleteGameImages").param("gameId", gameId), admin)).isEqualTo(200);
        // After the whole game folder is removed, the missing file surfaces as an exception thrown
        // out of perform rather than as a response status.
        assertThatThrownBy(() -> perform(get("/file/download").param("fileName", jpg), player))
                .isInstanceOf(FileNotFoundException.class);
    }

    @Test
    void badUploadsAndOtherClubsImagesAreRefused(CapturedOutput output) throws Exception {
        String admin = admin();
        newClub(admin);
        String othersGame = newId(admin);
        String othersImage = upload(admin, othersGame, "a.png");
        recordGame(admin, othersGame, othersImage);

        // From here on the admin works in a second club, so the first club's game and image are
        // foreign to every later call.
        newClub(admin);
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        String player = login(phone, phone);
        String gameId = newId(admin);
        // Each upload is refused with 512: a .gif extension, a name with no extension, and a
        // gameId that would climb out of the image folder.
        assertThat(status(multipart("/file/upload").file(file("a.gif")).param("gameId", gameId), admin)).isEqualTo(512);
        assertThat(status(multipart("/file/upload").file(file("photo")).param("gameId", gameId), admin)).isEqualTo(512);
        assertThat(status(multipart("/file/upload").file(file("a.png")).param("gameId", "../.."), admin)).isEqualTo(512);
        recordGame(admin, gameId, upload(admin, gameId, "mine.png"));

        assertThat(httpStatus(get("/file/download").param("fileName", othersImage), player)).isEqualTo(403);
        // A path inside the player's own game folder is still refused when no recorded game lists
        // it.
        assertThat(httpStatus(get("/file/download").param("fileName", "/image/" + gameId + "/unrecorded.png"), player))
                .isEqualTo(403);
        assertThat(status(delete("/file/deleteGameImage").param("fileName", othersImage), admin)).isEqualTo(403);
        // The refused delete is also printed as an audit line on standard output, which
        // OutputCaptureExtension captures.
        assertThat(output.getOut()).contains("AUDIT: unauthorized attempt - userId=1, path=/file/deleteGameImage, status=403");
        assertThat(status(delete("/file/deleteGameImages").param("gameId", othersGame), admin)).isEqualTo(403);
    }

    private static MockMultipartFile file(String name) {
        // The content type is generic, so the image type served on download has to come from the
        // file extension.
        return new MockMultipartFile("file", name, "application/octet-stream", name.getBytes());
    }

    private String upload(String admin, String gameId, String name) throws Exception {
        JSONObject result = call(multipart("/file/upload").file(file(name)).param("gameId", gameId), admin);
        assertThat(result.getIntValue("status")).isEqualTo(200);
        return result.getString("data");
    }

    /**
     * Records a 2024 game scored 1 to 0 whose imagePathList holds the given paths, which is what
     * grants reading and deleting them.
     */
    private void recordGame(String admin, String gameId, String... images) throws Exception {
        JSONObject game = game(gameId, 2024, "2024-05-01", 1, 0);
        game.put("imagePathList", Arrays.asList(images));
        assertThat(addGame(admin, game)).isEqualTo(200);
    }
}
