/*
 * Decides whether a user may read a game image or a game by comparing the game's own team with the
 * user's latest club from the player-last-club table. Both checks load the game by id and then the
 * player's club row, and they deny on any missing record or team mismatch. Image checks first
 * validate the path's shape and then require a game-image row that links that exact path to the
 * game.
 */
package com.eldero.easyball.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.GameImageMapper;
import com.eldero.easyball.mapper.GameMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.pojo.Game;
import com.eldero.easyball.pojo.GameImage;
import com.eldero.easyball.pojo.PlayerLastClub;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileAccessService {

    @Autowired
    private GameMapper gameMapper;

    @Autowired
    private GameImageMapper gameImageMapper;

    @Autowired
    private PlayerLastClubMapper playerLastClubMapper;

    /**
     * 检查用户是否有权限访问指定的图片文件
     * @param userId 用户ID
     * @param fileName 图片文件路径
     * @return 是否有权限
     */
    public boolean canAccessFile(String userId, String fileName) {
        // 1. 验证路径格式和安全性
        if (fileName == null || !fileName.startsWith("/image/") ||
            fileName.contains("..") || fileName.contains("\\")) {
            // Paths with ".." or backslashes are refused before any lookup, so only forward-slash
            // paths without parent steps reach the database.
            return false;
        }

        // 2. 解析路径获取比赛ID
        // 格式: /image/{gameId}/...（至少四段）
        String[] parts = fileName.split("/");
        // A leading "/" makes split produce an empty first element: "/image/12/a.png" gives ["",
        // "image", "12", "a.png"], which has length 4, so index 2 is "12".
        if (parts.length < 4) {
            return false;
        }
        String gameId = parts[2];  // 比赛ID在第3个位置

        // 3. 查找比赛对象
        Game game = gameMapper.selectById(gameId);
        if (game == null) {
            return false;
        }

        // 4. 使用顺延表获取球员当前所属球队
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(
            new QueryWrapper<PlayerLastClub>().eq("player_id", userId)
        );
        // The player must have exactly one club row; with none, access is denied, and selectOne
        // throws if several rows match.
        if (playerLastClub == null) {
            return false;
        }
        String currentClubId = playerLastClub.getLastClubId();

        // 5. 检查比赛是否属于用户当前球队（只能访问自己球队的比赛）
        if (!game.getOurTeamId().equals(currentClubId)) {
            return false;
        }

        // 6. 检查图片是否属于该比赛（通过GameImage表验证）
        GameImage gameImage = gameImageMapper.selectOne(
            new QueryWrapper<GameImage>()
                .eq("game_id", gameId)
                .eq("image_path", fileName)
        );

        // The whole stored image_path must match, so a file merely placed under the game's folder
        // without a registered row is denied.
        return gameImage != null;
    }

    /**
     * 检查用户是否有权限访问指定的比赛
     * @param userId 用户ID
     * @param gameId 比赛ID
     * @return 是否有权限
     */
    public boolean canAccessGame(String userId, String gameId) {
        // A null id is rejected up front; no path parsing or image-row check applies to game
        // access.
        if (gameId == null) {
            return false;
        }

        // 1. 查找比赛对象
        Game game = gameMapper.selectById(gameId);
        if (game == null) {
            return false;
        }

        // 2. 使用顺延表获取球员当前所属球队
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(
            new QueryWrapper<PlayerLastClub>().eq("player_id", userId)
        );
        if (playerLastClub == null) {
            return false;
        }

        // 3. 检查比赛是否属于用户当前球队（只能访问自己球队的比赛）
        return game.getOurTeamId().equals(playerLastClub.getLastClubId());
    }
}
