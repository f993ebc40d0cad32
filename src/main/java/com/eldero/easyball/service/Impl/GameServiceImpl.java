/*
 * Serves game records and statistics for the club of the logged-in user. Every method except
 * getNewGameId reads the user id from the Spring Security principal, looks up that user's last
 * club in player_last_club, and scopes all reads and writes to games whose our_team_id is that
 * club. getGames builds game DTOs with event names, pinyin-sorted player lines and rank-ordered
 * image paths. addGame and editGame run the same validations, then write game, game_player and
 * game_image rows inside a transaction, and deleteGame removes stored images through
 * FileController before deleting rows. The two statistics methods fold game_player rows into
 * totals, and no state is kept between calls beyond the injected mappers.
 */
package com.eldero.easyball.service.Impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.controller.FileController;
import com.eldero.easyball.mapper.ClubMapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.EventMapper;
import com.eldero.easyball.mapper.GameImageMapper;
import com.eldero.easyball.mapper.GameMapper;
import com.eldero.easyball.mapper.GamePlayerMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.mapper.UserMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ClubPlayer;
import com.eldero.easyball.pojo.Dto.ClubStatisticsDto;
import com.eldero.easyball.pojo.Dto.GameDto;
import com.eldero.easyball.pojo.Dto.GamePlayerDto;
import com.eldero.easyball.pojo.Dto.PlayerDto;
import com.eldero.easyball.pojo.Dto.PlayerStatisticsDto;
import com.eldero.easyball.pojo.Event;
import com.eldero.easyball.pojo.Game;
import com.eldero.easyball.pojo.GameImage;
import com.eldero.easyball.pojo.GamePlayer;
import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.PlayerLastClub;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.service.GameService;
import com.eldero.easyball.utils.JwtUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GameServiceImpl implements GameService {

    /**
     * Maps a user id to the club they last belonged to. Every club-scoped method needs a row here
     * for the caller, since getLastClubId is called on the result without a null check.
     */
    @Autowired
    PlayerLastClubMapper playerLastClubMapper;

    @Autowired
    GameMapper gameMapper;

    @Autowired
    ClubMapper clubMapper;

    @Autowired
    GamePlayerMapper gamePlayerMapper;

    @Autowired
    GameImageMapper gameImageMapper;

    @Autowired
    UserMapper userMapper;

    @Autowired
    EventMapper eventMapper;

    /**
     * Used only by deleteGame, to remove stored image files before the database rows that point to
     * them are deleted.
     */
    @Autowired
    FileController fileController;

    @Autowired
    ClubPlayerMapper clubPlayerMapper;

    /**
     * Returns the caller's club games for one year. option true sorts by date ascending and false
     * sorts descending. For each game it issues separate queries for the event, the player lines,
     * each player's user and the images.
     */
    @Override
    public ResponseResult getGames(Long year, Boolean option) {
        //获取登录用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取最后所属俱乐部ID
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        // Fails with a NullPointerException before any game query if the caller has no
        // player_last_club row.
        String clubId = playerLastClub.getLastClubId();

        //获取when年所属俱乐部名称
        Club club = clubMapper.selectById(clubId);

        //获取when年的游戏列表
        List<Game> gameList = gameMapper.selectList(new QueryWrapper<Game>().eq("year", year).eq("our_team_id", clubId));
        List<GameDto> gameDtoList = new ArrayList<>();
        for(Game game:gameList) {
            GameDto gameDto = new GameDto(game);
            // Every game in the list shares this one club name, because the query above filtered
            // on our_team_id equal to this club.
            gameDto.setOurTeamName(club.getName());
            //获取赛事名称
            Event event = eventMapper.selectById(game.getEventId());
            gameDto.setEventName(event.getName());

            //获取gamePlayerList
            List<GamePlayer> gamePlayerList = gamePlayerMapper.selectList(new QueryWrapper<GamePlayer>().eq("game_id", game.getId()));
            List<GamePlayerDto> gamePlayerDtoList = new ArrayList<>();
            for(GamePlayer gamePlayer: gamePlayerList) {
                //获取playerName
                String playerName = userMapper.selectById(gamePlayer.getPlayerId()).getUsername();

                GamePlayerDto gamePlayerDto = new GamePlayerDto(gamePlayer);
                gamePlayerDto.setPlayerName(playerName);

                gamePlayerDtoList.add(gamePlayerDto);
            }

            //通过拼音对gamePlayerDtoList进行排序
            HanyuPinyinOutputFormat pinyinOutputFormat = new HanyuPinyinOutputFormat();
            Collections.sort(gamePlayerDtoList, new Comparator<GamePlayerDto>() {
                @Override
                public int compare(GamePlayerDto o1, GamePlayerDto o2) {
                    String py1 = null, py2 = null;
                    try {
                        // The fourth argument keeps non-Chinese characters, so Latin names pass
                        // through and sort among the pinyin strings. The conversion is repeated on
                        // every comparison rather than cached.
                        py1 = PinyinHelper.toHanYuPinyinString(o1.getPlayerName(), pinyinOutputFormat, " ", true);
                        py2 = PinyinHelper.toHanYuPinyinString(o2.getPlayerName(), pinyinOutputFormat, " ", true);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                    return py1.compareTo(py2);
                }
            });

            gameDto.setPlayerList(gamePlayerDtoList);

            //获取imagePathList
            List<GameImage> gameImageList = gameImageMapper.selectList(new QueryWrapper<GameImage>().eq("game_id", game.getId()));

            //对gameImageList进行排序
            Collections.sort(gameImageList, new Comparator<GameImage>() {
                @Override
                public int compare(GameImage o1, GameImage o2) {
                    return o1.getImageRank().compareTo(o2.getImageRank());
                }
            });

            List<String> imagePathList = new ArrayList<>();
            for(GameImage gameImage:gameImageList) {
                imagePathList.add(gameImage.getImagePath());
            }
            gameDto.setImagePathList(imagePathList);

            gameDtoList.add(gameDto);
        }

        // The Boolean is unboxed here, so option must be non-null.
        if(option == true) { //option为true, 从前到后排序
            Collections.sort(gameDtoList, new Comparator<GameDto>() {
                @Override
                public int compare(GameDto o1, GameDto o2) {
                    return o1.getDate().compareTo(o2.getDate());
                }
            });
        } else { //option为false, 从后到前排序
            Collections.sort(gameDtoList, new Comparator<GameDto>() {
                @Override
                public int compare(GameDto o1, GameDto o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
        }

        return new ResponseResult(200, "成功", gameDtoList);
    }

    /**
     * 生成新的比赛ID
     * @return
     */
    @Override
    public ResponseResult getNewGameId() {
        // The client asks for an id first and sends it back in the GameDto, because addGame
        // rejects a DTO whose id is null with code 450.
        String uuid = JwtUtil.getUUID();
        return new ResponseResult(200, "成功", uuid);
    }

    /**
     * 添加比赛至俱乐部
     * @param gameDto
     * @return
     */
    @Transactional
    @Override
    public ResponseResult addGame(GameDto gameDto) {
        //检查id
        if(Objects.isNull(gameDto.getId()))
            return new ResponseResult(450, "需要比赛ID");

        //检查year是否正确
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date is formatted in the JVM default time zone, and its first four characters are
        // parsed as the year. A mismatch with the year field returns 451. This keeps the year
        // column, which getGames filters on, consistent with the date.
        String dateStr = sdf.format(gameDto.getDate());
        if(!gameDto.getYear().equals(Long.parseLong(dateStr.substring(0, 4))))
            return new ResponseResult(451, "年份错误");

        //检查gamePlayerList中的球员是否存在
        for(GamePlayerDto gamePlayerDto : gameDto.getPlayerList()) {
            // Stops at the first unknown player and returns that player's name as the response
            // data, so the client can point to the bad entry.
            User user = userMapper.selectById(gamePlayerDto.getPlayerId());
            if(Objects.isNull(user))
                return new ResponseResult(452, "球员不存在", gamePlayerDto.getPlayerName());
        }

        //检查赛事是否存在
        Event event = eventMapper.selectById(gameDto.getEventId());
        if(Objects.isNull(event))
            return new ResponseResult(453, "赛事不存在");

        //球员进球数总和不能超过总得分
        int goalSum = 0;
        // With ourScore 3, goals of 2 and 2 give a sum of 4 and the call is rejected with 454,
        // while 2 and 1 pass.
        for(GamePlayerDto gamePlayerDto: gameDto.getPlayerList())
            goalSum += gamePlayerDto.getGoal();
        if(goalSum > gameDto.getOurScore())
            return new ResponseResult(454, "球员进球数总和不能超过总得分");

        //球员助攻数总和不能超过总得分两倍
        int assistSum = 0;
        for(GamePlayerDto gamePlayerDto: gameDto.getPlayerList())
            assistSum += gamePlayerDto.getAssist();
        // Each goal may carry up to two assists, so ourScore 3 allows at most 6 assists in total.
        // A sum of 7 returns 455.
        if(assistSum > 2 * gameDto.getOurScore())
            return new ResponseResult(455, "球员助攻数总和不能超过总得分两倍");

        //检查完毕

        //获取登陆用户的id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        // Validation comes first, and every failure returns before this point, so a rejected
        // request writes nothing.
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取clubId
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();

        // Any ourTeamId the client sent is replaced with the caller's club, so games can only be
        // added to the caller's own club.
        gameDto.setOurTeamId(clubId);

        //加入比赛至game
        Game game = gameDto;
        // GameDto is a Game, so the DTO itself is inserted, keeping the client-supplied id
        // obtained from getNewGameId.
        gameMapper.insert(game);

        //加入比赛至gamePlayer
        for(GamePlayerDto gamePlayerDto: gameDto.getPlayerList()) {
            // Each player DTO is reused as its GamePlayer row. It gets a fresh id, and the game's
            // date and the club id are copied onto it, so per-player rows can be filtered without
            // joining game.
            GamePlayer gamePlayer = gamePlayerDto;
            gamePlayer.setGameDate(game.getDate());
            gamePlayer.setGameId(game.getId());
            gamePlayer.setId(JwtUtil.getUUID());
            gamePlayer.setClubId(clubId);
            gamePlayerMapper.insert(gamePlayer);
        }

        //加入比赛至gameImage
        Long rank = new Long(1);
        for(String imagePath : gameDto.getImagePathList()) {
            GameImage gameImage = new GameImage(JwtUtil.getUUID(), game.getId(), imagePath, new Date(System.currentTimeMillis()), rank++);
            gameImageMapper.insert(gameImage);
        }

        return new ResponseResult(200, "成功");
    }

    /**
     * 删除比赛
     * @param gameId
     * @return
     */
    @Transactional
    @Override
    public ResponseResult deleteGame(String gameId) {
        //获取登录用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        // Same caller-to-club lookup as getGames. A caller without a player_last_club row fails
        // here.
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取clubId
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();

        //获取比赛信息
        Game game = gameMapper.selectById(gameId);
        // A game that exists but belongs to another club gets the same 456 reply as a missing one,
        // so callers cannot tell the two cases apart.
        if(Objects.isNull(game) || !clubId.equals(game.getOurTeamId()))
            return new ResponseResult(456, "比赛不存在");

        //删除比赛中的图片
        fileController.deleteGameImages(gameId);

        //删除比赛
        gameImageMapper.delete(new QueryWrapper<GameImage>().eq("game_id", gameId));
        gamePlayerMapper.delete(new QueryWrapper<GamePlayer>().eq("game_id", gameId));
        gameMapper.deleteById(gameId);

        return new ResponseResult(200, "删除成功");
    }

    /**
     * 更新比赛
     * @param gameDto
     * @return
     */
    @Transactional
    @Override
    public ResponseResult editGame(GameDto gameDto) {
        //检查id
        if(Objects.isNull(gameDto.getId()))
            return new ResponseResult(450, "需要比赛ID");

        //检查year是否正确
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The validation block is the same as in addGame, with the same codes 450 to 455, so any
        // change to one set of rules should be made in both.
        String dateStr = sdf.format(gameDto.getDate());
        if(!gameDto.getYear().equals(Long.parseLong(dateStr.substring(0, 4))))
            return new ResponseResult(451, "年份错误");

        //检查gamePlayerList中的球员是否存在
        for(GamePlayerDto gamePlayerDto : gameDto.getPlayerList()) {
            User user = userMapper.selectById(gamePlayerDto.getPlayerId());
            if(Objects.isNull(user))
                return new ResponseResult(452, "球员不存在", gamePlayerDto.getPlayerName());
        }

        //检查赛事是否存在
        Event event = eventMapper.selectById(gameDto.getEventId());
        if(Objects.isNull(event))
            return new ResponseResult(453, "赛事不存在");

        //球员进球数总和不能超过总得分
        int goalSum = 0;
        for(GamePlayerDto gamePlayerDto: gameDto.getPlayerList())
            goalSum += gamePlayerDto.getGoal();
        if(goalSum > gameDto.getOurScore())
            return new ResponseResult(454, "球员进球数总和不能超过总得分");

        //球员助攻数总和不能超过总得分两倍
        int assistSum = 0;
        for(GamePlayerDto gamePlayerDto: gameDto.getPlayerList())
            assistSum += gamePlayerDto.getAssist();
        if(assistSum > 2 * gameDto.getOurScore())
            return new ResponseResult(455, "球员助攻数总和不能超过总得分两倍");

        //检查完毕

        //获取登录用户的id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取clubId
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();

        //获取比赛信息
        Game existingGame = gameMapper.selectById(gameDto.getId());
        // Editing is allowed only for an existing game whose our_team_id matches the caller's
        // club. Otherwise it returns 456, as deleteGame does.
        if(Objects.isNull(existingGame) || !clubId.equals(existingGame.getOurTeamId()))
            return new ResponseResult(456, "比赛不存在");

        // Pins the club again so the update cannot move the game to another team.
        gameDto.setOurTeamId(clubId);

        //更新game
        Game game = gameDto;
        // The whole DTO is written by id, so the client must send every game field, not only the
        // changed ones.
        gameMapper.updateById(gameDto);

        //更新gamePlayer
        gamePlayerMapper.delete(new QueryWrapper<GamePlayer>().eq("game_id" , game.getId()));
        for(GamePlayerDto gamePlayerDto : gameDto.getPlayerList()) {
            GamePlayer gamePlayer = gamePlayerDto;
            gamePlayer.setGameDate(game.getDate());
            gamePlayer.setGameId(game.getId());
            gamePlayer.setId(JwtUtil.getUUID());
            gamePlayer.setClubId(clubId);
            gamePlayerMapper.insert(gamePlayer);
        }

        //更新gameImage
        gameImageMapper.delete(new QueryWrapper<GameImage>().eq("game_id", game.getId()));
        Long rank = new Long(1);
        for(String imagePath: gameDto.getImagePathList()) {
            GameImage gameImage = new GameImage(JwtUtil.getUUID(), game.getId(), imagePath, new Date(System.currentTimeMillis()), rank++);
            gameImageMapper.insert(gameImage);
        }

        return new ResponseResult(200, "成功");
    }

    /**
     * 获取球队统计信息
     * @param year
     * @return
     */
    @Override
    public ResponseResult getClubStatistics(Long year) {
        //获取登录用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取最后所属俱乐部ID
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();

        //获取when年所属俱乐部名称
        Club club = clubMapper.selectById(clubId);

        //获取when年的游戏列表
        List<Game> gameList = gameMapper.selectList(new QueryWrapper<Game>().eq("year", year).eq("our_team_id", clubId));

        //统计球队统计信息
        ClubStatisticsDto clubStatistics = new ClubStatisticsDto();
        // session counts games. Goals for and against are summed from the scores.
        for(Game game:gameList) {
            clubStatistics.setSession(clubStatistics.getSession() + 1);
            clubStatistics.setOurGoal(clubStatistics.getOurGoal() + game.getOurScore());
            clubStatistics.setOpponentGoal(clubStatistics.getOpponentGoal() + game.getOpponentScore());
            // Scores decide the outcome: 2 against 1 is a win, 1 against 1 a tie, and 0 against 1
            // a loss.
            if(game.getOurScore().compareTo(game.getOpponentScore()) > 0) {
                clubStatistics.setWin(clubStatistics.getWin() + 1);
            } else if(game.getOurScore().compareTo(game.getOpponentScore()) == 0) {
                clubStatistics.setTie(clubStatistics.getTie() + 1);
            } else {
                clubStatistics.setLose(clubStatistics.getLose() + 1);
            }

            //获取gamePlayerList
            List<GamePlayer> gamePlayerList = gamePlayerMapper.selectList(new QueryWrapper<GamePlayer>().eq("game_id", game.getId()));
            for(GamePlayer gamePlayer:gamePlayerList) {
                // Appearance and mvp values come from the PlayerDto built from the row. They are
                // added up the same way as goals and assists.
                PlayerDto playerDto = new PlayerDto(gamePlayer);
                // findPlayer returns -1 for a player not yet in the list. The first row for a
                // player adds a new entry with its name from the user table, and later rows add
                // into that entry.
                int pos = clubStatistics.findPlayer(gamePlayer.getPlayerId());
                if(pos == -1) {
                    //新增球员信息
                    String playerName = userMapper.selectById(gamePlayer.getPlayerId()).getUsername();
                    playerDto.setPlayerName(playerName);
                    clubStatistics.getPlayerList().add(playerDto);
                } else {
                    //已有该球员信息
                    clubStatistics.getPlayerList().get(pos).setAppearance(clubStatistics.getPlayerList().get(pos).getAppearance() + playerDto.getAppearance());
                    clubStatistics.getPlayerList().get(pos).setMvp(clubStatistics.getPlayerList().get(pos).getMvp() + playerDto.getMvp());
                    clubStatistics.getPlayerList().get(pos).setGoal(clubStatistics.getPlayerList().get(pos).getGoal() + playerDto.getGoal());
                    clubStatistics.getPlayerList().get(pos).setAssist(clubStatistics.getPlayerList().get(pos).getAssist() + playerDto.getAssist());
                }
            }
        }

        //对球员信息进行排序
        //射手榜
        Collections.sort(clubStatistics.getPlayerList(), new Comparator<PlayerDto>() {
            @Override
            public int compare(PlayerDto o1, PlayerDto o2) {
                return o2.getGoal().compareTo(o1.getGoal());
            }
        });

        // Math.min covers clubs with fewer than three players. Only positive counts are kept, so
        // with two scorers topShooter holds two entries. The top lists hold the same objects as
        // playerList, not copies.
        for(int i=0; i<Math.min(3, clubStatistics.getPlayerList().size()); i++) {
            if(clubStatistics.getPlayerList().get(i).getGoal().compareTo(new Long(0)) > 0)
                clubStatistics.getTopShooter().add(clubStatistics.getPlayerList().get(i));
        }

        //出勤榜
        Collections.sort(clubStatistics.getPlayerList(), new Comparator<PlayerDto>() {
            @Override
            public int compare(PlayerDto o1, PlayerDto o2) {
                return o2.getAppearance().compareTo(o1.getAppearance());
            }
        });

        for(int i=0; i<Math.min(3, clubStatistics.getPlayerList().size()); i++) {
            if(clubStatistics.getPlayerList().get(i).getAppearance().compareTo(new Long(0)) > 0)
                clubStatistics.getTopPlayer().add(clubStatistics.getPlayerList().get(i));
        }

        //助攻榜
        Collections.sort(clubStatistics.getPlayerList(), new Comparator<PlayerDto>() {
            @Override
            public int compare(PlayerDto o1, PlayerDto o2) {
                return o2.getAssist().compareTo(o1.getAssist());
            }
        });

        for(int i=0; i<Math.min(3, clubStatistics.getPlayerList().size()); i++) {
            if(clubStatistics.getPlayerList().get(i).getAssist().compareTo(new Long(0)) > 0)
                clubStatistics.getTopAssister().add(clubStatistics.getPlayerList().get(i));
        }

        return new ResponseResult(200, "成功", clubStatistics);
    }

    /**
     * 查询球员个人统计数据
     * @param year
     * @param playerId
     * @return
     */
    @Override
    public ResponseResult getPlayerStatistics(Long year, String playerId) {
        //获取登录用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        //获取最后所属俱乐部ID
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();

        //检测球员是否属于本俱乐部
        ClubPlayer clubPlayer = clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>().eq("player_id", playerId).eq("club_id", clubId));
        if(Objects.isNull(clubPlayer)) {
            return new ResponseResult(457, "该球员不属于本俱乐部");
        }

        //获取所有的球员游戏信息
        List<GamePlayer> gamePlayerList = gamePlayerMapper.selectAllGame(year, playerId, clubId);

        //统计数据
        PlayerStatisticsDto playerStatisticsDto = new PlayerStatisticsDto();
        User player = userMapper.selectById(playerId);
        playerStatisticsDto.setPlayerId(playerId);
        playerStatisticsDto.setPlayerName(player.getUsername());
        for(GamePlayer gamePlayer : gamePlayerList) {
            // Here appearance counts rows, one per game played, whereas getClubStatistics adds the
            // appearance value taken from each row.
            playerStatisticsDto.setAppearance(playerStatisticsDto.getAppearance() + 1l);
            // Each row loads its game so the result can be judged from the team scores, using the
            // same win, tie and loss rule as the club statistics.
            Game game = gameMapper.selectById(gamePlayer.getGameId());
            if(game.getOurScore().compareTo(game.getOpponentScore()) > 0) {
                playerStatisticsDto.setWin(playerStatisticsDto.getWin() + 1l);
            } else if(game.getOurScore().compareTo(game.getOpponentScore()) == 0) {
                playerStatisticsDto.setTie(playerStatisticsDto.getTie() + 1l);
            } else {
                playerStatisticsDto.setLose(playerStatisticsDto.getLose() + 1l);
            }
            playerStatisticsDto.setGoal(playerStatisticsDto.getGoal() + gamePlayer.getGoal());
            playerStatisticsDto.setAssist(playerStatisticsDto.getAssist() + gamePlayer.getAssist());
            // getIsMVP is unboxed, so a row with a null MVP flag would throw here.
            if(gamePlayer.getIsMVP()) {
                playerStatisticsDto.setMvp(playerStatisticsDto.getMvp() + 1l);
            }
        }

        return new ResponseResult(200, "成功", playerStatisticsDto);
    }
}
